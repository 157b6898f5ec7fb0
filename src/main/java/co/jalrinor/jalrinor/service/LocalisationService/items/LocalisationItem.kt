/*
 * Declares the text every language implementation must supply, with one read-only property per
 * piece of user-facing text. Every property is a String except feed_dropdown. LocalService chooses
 * one implementation from the user's native language, and callers read text through its localItem
 * by property name rather than by a lookup key. Because these are abstract non-null vals, adding a
 * member here stops every implementing class from compiling until it supplies a value.
 */
package co.jalrinor.jalrinor.service.LocalisationService.items

import java.util.ArrayList

interface LocalisationItem {
    /**
     * Members are grouped loosely by feature, and their order carries no meaning because callers
     * access them by name.
     */
    val profile: String
    val email: String
    val email_and_sms: String
    val tts_set_up_msg: String
    val points: String
    val extra: String
    val continue_with_google: String
    val continue_with_fb: String
    val phrases: String
    val tts_not_supported: String
    val copy: String
    val translation: String
    val learned: String
    val save: String
    val grammar: String
    val word_of_the_day: String
    val no_thanks: String
    val my_continue: String
    val user_name: String
    val name: String
    val email_forgot_title: String
    val login: String
    val password: String

    val reset_password: String
    val forgot: String
    val create_account: String
    val sign_in: String
    val alreadyHaveAnAccount: String
    val camera_permission_confirmation: String
    val select_a_language: String
    val sign_up_email: String
    val sign_up_password: String
    val sign_up_next: String
    val sign_up_name: String
    val sign_up_final: String
    val camera_permission_not_granted: String
    val sign_up_pre_final: String
    val sign_up_password_length: String
    val review: String
    val countries: String
    val blog: String
    val pick_age: String
    val about_omavii: String
    val open_blog: String
    val post: String
    val tap_to_start_recording: String
    /**
     * These are the displayed language names. Their values are independent of the lowercase keys
     * such as "spanish" or "chinese" that LocalService matches against nativeLanguage.
     */
    val spanish: String
    val mandarin: String
    val hindi: String
    val arabic: String
    val russian: String
    val english: String
    val learning: String
    val studying: String
    val your_score_is: String
    val your_notes: String
    val translate: String
    val pick_name: String
    val new_post: String
    val post_profile: String
    /**
     * Dialog text mostly comes as _title and _msg pairs, such as auth_fail_title with
     * auth_fail_msg. In this run, reset_password_empty_title has no _msg partner and
     * email_field_empty_msg has no _title partner.
     */
    val err_title: String
    val err_msg: String
    val auth_fail_title: String
    val auth_fail_msg: String
    val email_field_empty_msg: String
    val fields_empty_title: String
    val fields_empty_msg: String
    val reset_password_done_title: String
    val reset_password_done_msg: String
    val reset_password_empty_title: String
    val reset_password_err_title: String
    val reset_password_err_msg: String
    val delete_note: String
    val language_equal: String
    val bookshelf: String
    val your_books: String
    val vocabulary: String
    val tap_to_mic: String
    val no_resurses: String
    val vocabularies: String
    val learn_words: String
    val grammar_and_phrases: String
    val game: String
    val vocabulary_npart_1: String
    val vocabulary_npart_2: String
    val vocabulary_npart_3: String
    val forgetting: String
    val word_of_the_day_at: String
    val post_on_blog: String
    val alphabet: String
    val gre: String
    val toefl: String
    val short_story: String
    val nice_one_nkeep_it_up: String
    val completedToastText: String
    val recording: String
    val transcription: String
    val listen_to_the_audio: String
    val sending_to_the_server: String
    val matchTheWords : String
    val google_search_missing : String
    val subscriptions: String
    val subscribe : String
    val subscription_plan : String
    val selectAppTheme : String
    val unable_to_connect: String
    val stt_no_internet: String
    val unsubscribe : String
    val unsubscribe_dialog_text : String

    val intermediate: String
    val pre_intermediate: String
    val advanced: String
    val beginner: String
    /**
     * days, months and the later month are separate members, so each language supplies its own
     * singular and plural forms instead of deriving them.
     */
    val days: String
    val months: String
    val premium: String

    val textUnderTitle: String
    val progress_will_lost_msg: String

    val change_language : String

    /**
     * Invitation text is supplied in four pieces rather than as one template string.
     */
    val invitation_title : String
    val invitation_message_first_part : String
    val invitation_message_sec_part : String
    val invitation_cta : String

    val translationLanguageDialogTitleFrom : String
    val translationLanguageDialogTitleTo : String
    val langSwitchError : String
    val lang_hint : String

    val audio_stories : String
    val word_search : String
    val short_stories : String

    val advanced_vocabulary : String
    val exercises : String

    val dailyGoal : String
    val pickLanguageToLearn : String
    val pickDailyGoal : String
    val wordsPerDay : String
    val postsPerDay : String
    val choose_answer: String

    val feed : String
    /**
     * The not-found case has a title and message pair, but the too-big case has only a title.
     */
    val ocr_text_not_found_title : String
    val ocr_text_not_found_msg : String
    val ocr_text_too_big_title : String

    /**
     * From here to the end, members are listed in alphabetical order, and keeping that order when
     * adding one makes members easy to find.
     */
    val age: String
    val are_you_sure: String
    val blockUserDialogText: String
    val cant_open_file: String
    val capture_photo_from_camera: String
    val clear: String
    val delete_post: String
    val done: String
    val dont_worry: String
    val download: String
    val emty_field: String
    val enter_text: String
    val error_empty_post: String
    /**
     * This is typed as java.util.ArrayList rather than List, so implementers must return that
     * concrete mutable type.
     */
    val feed_dropdown: ArrayList<String>
    val followers: String
    val game_difficult_easy: String
    val game_difficult_hard: String
    val game_mifficult_medium: String
    val in_app_games: String
    val invite_nfriends: String
    val less_ads: String
    val lessons: String
    val log_out: String
    val month: String
    val new_note: String
    val next: String
    val no: String
    val no_ads: String
    val password_hint: String
    val picture_taken: String
    val practice: String
    val practice_exersizes: String
    val privacypolicy: String
    val read_books: String
    val reading: String
    val select_action: String
    val select_photo_from_gallery: String
    val select_your_language: String
    val settings: String
    val social_media: String
    val termsConds: String
    val terms_of_use: String
    /**
     * The five test_ members are independent properties, so adding another means a new member here
     * and a value in every implementing class.
     */
    val test_build: String
    val test_learn: String
    val test_listen: String
    val test_remember: String
    val test_say: String
    val total_npoints: String
    val unable_to_get_img: String
    val unlimited: String
    val yes: String
}
