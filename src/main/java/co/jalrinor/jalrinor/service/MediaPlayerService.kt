/*
 * Extends the platform media player with clamped relative seeking, a reset-load-prepare sequence
 * that reports through one callback, and a played fraction.
 */
package co.jalrinor.jalrinor.service

import android.media.MediaPlayer

class MediaPlayerService: MediaPlayer()
{
    fun seekBy(dur: Int)
    {
        // No seeking while the position is at the very start or the end of the track
        if (currentPosition == duration - 1 || currentPosition == duration || currentPosition == 0)
            return

        // Clamps the target to the track, e.g. position 5000, dur 2000, duration 6000 gives 5999.
        val newPosition = when
        {
            currentPosition + dur > duration -> duration - 1
            currentPosition + dur < 0        -> 0
            else                             -> currentPosition + dur
        }
        seekTo(newPosition)
    }

    fun playSound(source: String, asynk: Boolean, done: (Exception?) -> Unit)
    {
        // Rewinds and reports success without starting playback, which is left to the caller.
        val startPlay: () -> Unit = {
            seekTo(0)
            done(null)
        }

        // A synchronous failure skips startPlay and reaches done once, with the exception.
        try {
            reset()
            setDataSource(source)

            if (asynk) {
                setOnPreparedListener { startPlay() }
                prepareAsync()
            }
            else
            {
                prepare()
                startPlay()
            }
        }
        catch (e: Exception) { done(e) }
    }

    val progress: Float get() = currentPosition.toFloat() / duration.toFloat()
}
