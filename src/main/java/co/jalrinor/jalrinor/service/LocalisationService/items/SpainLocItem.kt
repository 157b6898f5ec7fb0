/*
 * Supplies the Spanish text for every label, message, dialog title and menu entry that the
 * LocalisationItem contract asks for. Almost every member is a fixed string literal that overrides
 * a property of that interface, so picking this object picks Spanish for the whole set. The only
 * derived value is the feed dropdown list, built once from two of these strings when the object is
 * constructed. Some strings carry embedded line breaks or a format placeholder, and those shape
 * how the text is displayed or filled in.
 */
package co.jalrinor.jalrinor.service.LocalisationService.items

import java.util.ArrayList

/**
 * Holds no mutable fields of its own, so any number of instances return equal text. Each property
 * is resolved when an instance is constructed.
 */
class SpainLocItem : LocalisationItem {
    /**
     * The "\n" breaks the label into two lines, "Cambiar" above "de idioma", wherever the text is
     * drawn as multi-line.
     */
    override val lang_hint: String = "Cambiar\nde idioma";

    override val learn_words: String = "Aprender palabras";

    override val post_on_blog: String = "Publicar en el blog";

    override val read_books: String = "Leer historias";

    override val word_of_the_day_at: String = "Palabra del día en";

    override val days: String = "Dias";

    override val less_ads: String = "Menos anuncios!";

    override val points: String = "Puntos";

    override val word_of_the_day: String = "Palabra del DIA";

    override val tap_to_start_recording: String = "Toque para iniciar la grabación";

    override val premium: String = "Prima";

    override val no_ads: String = "Sin anuncios";

    override val done: String = "Hecho";

    override val word_search: String = "Búsqueda de palabras";

    override val selectAppTheme: String = "Modo oscuro habilitado";

    override val continue_with_fb: String = "Continuar con Facebook";

    override val continue_with_google: String =  "Continuar con Google";

    override val create_account: String = "Crear una cuenta";

    /**
     * This is a separate value from alreadyHaveAnAccount further down. Each property is read on
     * its own, so changing one does not change the other.
     */
    override val sign_in: String = "Ya tienes una cuenta? ¡Registrarse";

    override val camera_permission_confirmation: String = "Esta aplicación demuestra el uso de CameraView. Para hacer eso, necesita permiso para acceder a la cámara";

    override val camera_permission_not_granted: String = "El reconocimiento de texto no puede hacer nada sin el permiso de la cámara";

    override val picture_taken: String = "Foto tomada";

    override val test_remember: String = "Traduce esto";

    override val test_build: String = "Construir esta frase";

    override val test_learn: String = "Recuerda esto";

    /**
     * The break sits between two spaces, so the first line ends with a space and the second begins
     * with one.
     */
    override val test_listen: String = "Escuchar audio \n y traducir";

    override val test_say: String = "Di esto";

    override val choose_answer: String = "Por favor elija la respuesta";

    /**
     * Same layout as test_listen: one line break with a space on either side of it.
     */
    override val tap_to_mic: String = "Toque para micrófono \n Para grabar voz";

    /**
     * Only one line break is embedded, after the apology sentence. The remaining instruction wraps
     * freely.
     */
    override val tts_not_supported: String = "Lo siento, su dispositivo no admite ese idioma \n Por favor descargue Google TTS y configúrelo como el motor de voz a voz predeterminado en la configuración";

    override val download: String = "DESCARGAR";

    override val studying: String = "Estudiando";

    /**
     * Ends with a line break, a space and another line break. Text appended directly after this
     * value therefore starts below an empty line.
     */
    override val transcription: String = "Transcripción Inglés \n \n";

    override val ocr_text_not_found_msg: String = "Use la cámara solo en modo retrato. El bajo contraste en las fotos puede reducir la precisión de OCR";

    override val ocr_text_not_found_title: String = "No se encontró texto";

    override val ocr_text_too_big_title: String = "Texto extraído";

    override val unable_to_connect: String = "No se puede conectar con el servidor";

    /**
     * The "\n" puts the retry request on its own line under the first sentence.
     */
    override val unable_to_get_img: String = "No se puede obtener la imagen. \nVuelve a intentarlo";

    override val invitation_title: String = "Enviar aplicación Invitar Invitación de inicio rápido";

    /**
     * The invitation message is kept in two fields. This part has no trailing space and
     * invitation_message_sec_part has no leading space, so the code that joins them decides what
     * goes between.
     */
    override val invitation_message_first_part: String = "yo estudio";

    override val invitation_message_sec_part: String = "con esta aplicación ¡Echale un vistazo";

    override val invitation_cta: String = "Instalar";

    override val cant_open_file: String = "No se puede abrir el archivo";

    override val no_resurses: String = "Parece que no hay recursos para ese idioma en esa sección";

    override val are_you_sure: String = "Estás seguro";

    override val progress_will_lost_msg: String = "Estás seguro? El progreso no se guardará";

    override val privacypolicy: String = "Política de privacidad";

    override val terms_of_use: String = "Términos de Uso";

    override val pick_age: String = "Escoge tu edad";

    override val pick_name: String = "Introduzca su nombre";

    /**
     * Kotlin treats the trailing semicolon as optional. Lines with and without one compile the
     * same.
     */
    override val login: String = "Iniciar sesión"

    override val sign_up_name: String = "Cuál es tu nombre";

    override val sign_up_email: String = "Y tu email";

    override val sign_up_password: String = "Crea una contraseña";

    override val sign_up_password_length: String = "Debe tener al menos 6 caracteres de largo";

    override val sign_up_next: String = "Vaya al siguiente paso";

    override val sign_up_pre_final: String = "Ir al ultimo paso";

    override val sign_up_final: String = "Comienza a aprender";

    override val name: String = "Nombre";

    override val password: String = "Contraseña"

    /**
     * Holds the same words as sign_up_password_length, but the two are separate properties.
     * Editing one leaves the other as it is.
     */
    override val password_hint: String = "Debe tener al menos 6 caracteres de largo"

    override val next: String = "Continuar"

    override val forgot: String = "Se te olvidó tu contraseña"

    override val email_forgot_title: String = "Cuál es tu correo electrónico?"

    override val reset_password: String = "Restablecer la contraseña"

    override val reset_password_done_title: String = "Hecho"

    override val reset_password_done_msg: String = "Revise su correo electrónico para obtener instrucciones sobre cómo restablecer su contraseña"

    override val reset_password_err_title: String = "Oh"

    override val reset_password_err_msg: String = "Algo salió mal. Compruebe por favor si el correo electrónico es correcto y vuelva a intentarlo"

    /**
     * Same text as reset_password_err_title, kept as its own property.
     */
    override val reset_password_empty_title: String = "Oh";

    override val email_field_empty_msg: String = "El campo de correo electrónico está vacío. Por favor introduzca su correo electrónico"

    override val fields_empty_title: String = "Los campos son obligatorios";

    override val fields_empty_msg: String = "Has dejado un campo vacío. Por favor llena todos los espacios";

    override val err_title: String = "Ups";

    override val err_msg: String = "Un error sucede. Inténtalo de nuevo";

    override val auth_fail_title: String = "Autorización fallida";

    override val auth_fail_msg: String = "Por favor verifique sus credenciales";

    override val select_a_language: String = "Selecciona un idioma";

    override val english: String = "Inglés"

    override val select_your_language: String = "elige tu idioma"

    override val mandarin: String = "mandarín"

    override val arabic: String = "Arábica"

    override val russian: String = "ruso"

    override val spanish: String = "Español"

    override val hindi: String = "Hindi"

    override val language_equal: String = "Lo siento idiomas a lo mismo. Por favor, elija otro"

    override val translation: String = "Traducción"

    override val clear: String = "Claro"

    override val copy: String = "Dupdo"

    override val save: String = "Salvar"

    override val translate: String = "Traducir"

    /**
     * Parts 1, 2 and 3 share one pattern: "Vocabulario", a line break, then "parte N". The
     * declaration order here does not matter, because each value is read by name.
     */
    override val vocabulary_npart_2: String = "Vocabulario\nparte 2"

    override val vocabulary_npart_1: String = "Vocabulario\nparte 1"

    override val vocabulary_npart_3: String = "Vocabulario\nparte 3"

    override val grammar: String = "Gramática"

    override val lessons: String = "Lecciones"

    override val practice: String = "Práctica"

    override val vocabulary: String = "Vocabulario"

    override val beginner: String = "Principiante"

    override val advanced: String = "Avanzado"

    override val pre_intermediate: String = "Pre-Intermedio"

    override val listen_to_the_audio: String = "Escuchar el audio"

    override val my_continue: String = "CONTINUAR"

    override val intermediate: String = "Intermedio"

    override val forgetting: String = "Olvidando"

    override val learned: String = "Aprendido"

    /**
     * The break puts "Bonito!" on the first line and the encouragement on the second.
     */
    override val nice_one_nkeep_it_up: String = "Bonito! \n¡Mantenlo"

    override val dont_worry: String = "No te preocupes"

    override val your_score_is: String = "Tu puntaje es"

    override val select_action: String = "Seleccione la acción"

    override val select_photo_from_gallery: String = "Seleccionar foto de la galería"

    override val capture_photo_from_camera: String = "Captura la foto de la cámara"

    override val phrases: String = "Frases"

    override val social_media: String = "Medios de comunicación social"

    override val email_and_sms: String = "Email y SMS"

    override val delete_note: String = "Borrar nota"

    override val settings: String = "Ajustes"

    override val user_name: String = "Nombre de usuario"

    override val age: String = "Años"

    override val email: String = "Email"

    override val about_omavii: String = "Acerca de JalriNor"

    override val log_out: String = "Cerrar sesión"

    override val subscription_plan: String = "Plan de suscripcion"

    override val change_language: String = "Cambiar idioma"

    override val practice_exersizes: String = "Practicar exersizes"

    override val short_stories: String = "Cuentos cortos"

    override val vocabularies: String = "Vocabularios"

    override val unlimited: String = "Ilimitado"

    override val months: String = "Meses"

    override val no_thanks: String = "No, gracias"

    override val month: String = "Mes"

    override val countries: String = "Países"

    override val profile: String = "Perfil"

    override val review: String = "Revisión"

    /**
     * Two-line label: "Invitar" on the first line, "a amigos" on the second.
     */
    override val invite_nfriends: String = "Invitar\na amigos"

    override val total_npoints: String = "Puntos totales"

    override val your_notes: String = "Tus notas"

    override val new_note: String = "Nueva nota"

    override val enter_text: String = "Ingrese texto";

    /**
     * No type is written, so String is inferred from the literal. An override must keep the type
     * declared in the interface, so a non-String value here would not compile.
     */
    override val audio_stories = "Historias de audio";

    /**
     * Also inferred as String. The break starts the instruction on a new line after the first
     * sentence.
     */
    override val stt_no_internet = "Su dispositivo no tiene conexión a Internet. \nPor favor, habilite la conexión u omita este ejercicio";

    override val short_story: String = "Cuento"

    override val your_books: String = "Tus libros"

    override val bookshelf: String = "Estante para libros"

    override val tts_set_up_msg: String = "Descargue Google TTS y configúrelo como predeterminado en la configuración"

    override val exercises: String = "Ceremonias"

    override val alphabet: String = "Alfabeto"

    override val google_search_missing: String = "Unfortunately, voice search app from google is missing on the device you are using"

    override val emty_field: String = "Field is empty"

    /**
     * Ends with a space. Anything appended directly, such as a counter, is therefore separated
     * from the word.
     */
    override val recording: String = "Recording "

    /**
     * Ends with a space as well, for the same reason as recording.
     */
    override val sending_to_the_server: String = "Sending to the Server "

    override val game_difficult_easy: String = "Juego difícil: fácil"

    override val game_difficult_hard: String = "Juego difícil: difícil"

    override val game_mifficult_medium: String = "Juego difícil: medio"

    /**
     * The "from" and "to" titles currently hold identical text, but they are separate properties
     * and can differ.
     */
    override val translationLanguageDialogTitleFrom: String = "Selecciona un idioma"

    override val translationLanguageDialogTitleTo: String = "Selecciona un idioma"

    override val feed: String = "Alimentar"

    override val subscriptions: String = "Suscripciones"

    override val open_blog: String = "Blog abierto"

    override val subscribe: String = "suscribir"

    override val post: String = "Enviar"

    override val new_post: String = "Nueva publicación"

    override val error_empty_post: String = "La publicación está vacía"

    override val post_profile: String = "Publicar perfil"

    override val followers: String = "Seguidores"

    override val delete_post: String = "Eliminar mensaje"

    override val unsubscribe: String = "Darse de baja"

    override val unsubscribe_dialog_text: String = "Realmente quieres darte de baja"

    override val yes: String = "Sí"

    override val no: String = "No"

    /**
     * In Kotlin, "\$" stops "$s" from being read as a string template, so the stored value
     * contains "%1$s". That is a positional format specifier: formatting with String.format or an
     * Android getString call that takes format arguments puts the first argument there. For
     * example, the argument "Ana" yields "De verdad quieres bloquear Ana".
     */
    override val blockUserDialogText: String = "De verdad quieres bloquear %1\$s"

    override val pickLanguageToLearn: String = "Elige un idioma para aprender"

    override val langSwitchError: String = "Idioma debe ser elegido"

    /**
     * The "\n" places the question on one line and the call to act on the next.
     */
    override val alreadyHaveAnAccount: String = "Ya tienes una cuenta?\nRegístrate"

    override val termsConds: String = "By registering, you agree to our Terms Learn how we collect, use and share your data in our Privacy Policy."

    override val textUnderTitle: String = "desbloquear tu poligloto interior"

    override val pickDailyGoal: String = "Elige tu objetivo diario"

    override val wordsPerDay: String = "Palabras por día"

    override val postsPerDay: String = "Mensajes por día"

    override val completedToastText: String = "Has completado tu objetivo diario, ¡sigue así"

    override val dailyGoal: String = "Meta diaria"

    override val matchTheWords: String = "Une las palabras"

    override val learning: String = "Aprendizaje"

    override val reading: String = "Leyendo"

    override val toefl: String = "TOEFL"

    override val gre: String = "GRE"

    override val extra: String = "Extra"

    override val game: String = "Juego"

    override val blog: String = "Blog"

    override val grammar_and_phrases: String = "Gramática y frases";

    override val advanced_vocabulary: String = "Vocabulario avanzado";

    override val in_app_games: String = "Juegos en la aplicación";

    /**
     * Kotlin runs property initializers from top to bottom. feed and subscriptions are declared
     * above this line, so both already hold their text when the list is built. If this declaration
     * were moved above either of them, the list would capture null in that slot. The resulting
     * order is feed at index 0 and subscriptions at index 1.
     */
    private val feedDropdown: ArrayList<String> = arrayListOf(feed, subscriptions)

    /**
     * Every read returns the same list instance that was created at construction, not a copy.
     * ArrayList is mutable, so a caller that adds, removes or reorders entries changes what every
     * later reader of feed_dropdown sees. Code that relies on index 0 being the feed entry and
     * index 1 the subscriptions entry depends on no caller having changed it.
     */
    override val feed_dropdown: ArrayList<String> get() {
        return feedDropdown
    }

}
