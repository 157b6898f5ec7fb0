package co.jalrinor.jalrinor.service.LocalisationService.items

import java.util.ArrayList

class SpainLocItem : LocalisationItem {
    override fun getLang_hint(): String = "Cambiar\nde idioma";

    override fun getLearn_words(): String = "Aprender palabras";

    override fun getPost_on_blog(): String = "Publicar en el blog";

    override fun getRead_books(): String = "Leer historias";

    override fun getWord_of_the_day_at(): String = "Palabra del día en";

    override fun getDays(): String = "Dias";

    override fun getLess_ads(): String = "Menos anuncios!";

    override fun getPoints(): String = "Puntos";

    override fun getWord_of_the_day(): String = "Palabra del DIA";

    override fun getTap_to_start_recording(): String = "Toque para iniciar la grabación";

    override fun getPremium(): String = "Prima";

    override fun getNo_ads(): String = "Sin anuncios";

    override fun getDone(): String = "Hecho";

    override fun getWord_search(): String = "Búsqueda de palabras";

    override fun getSelectAppTheme(): String = "Modo oscuro habilitado";

    override fun getContinue_with_fb(): String = "Continuar con Facebook";

    override fun getContinue_with_google(): String =  "Continuar con Google";

    override fun getCreate_account(): String = "Crear una cuenta";

    override fun getSign_in(): String = "Ya tienes una cuenta? ¡Registrarse";

    override fun getCamera_permission_confirmation(): String = "Esta aplicación demuestra el uso de CameraView. Para hacer eso, necesita permiso para acceder a la cámara";

    override fun getCamera_permission_not_granted(): String = "El reconocimiento de texto no puede hacer nada sin el permiso de la cámara";

    override fun getPicture_taken(): String = "Foto tomada";

    override fun getTest_remember(): String = "Traduce esto";

    override fun getTest_build(): String = "Construir esta frase";

    override fun getTest_learn(): String = "Recuerda esto";

    override fun getTest_listen(): String = "Escuchar audio \n y traducir";

    override fun getTest_say(): String = "Di esto";

    override fun getChoose_answer(): String = "Por favor elija la respuesta";

    override fun getTap_to_mic(): String = "Toque para micrófono \n Para grabar voz";

    override fun getTts_not_supported(): String = "quot;Lo siento, su dispositivo no admite ese idioma \n Por favor descargue Google TTS y configúrelo como el motor de voz a voz predeterminado en la configuración&quot";

    override fun getDownload(): String = "DESCARGAR";

    override fun getStudying(): String = "Estudiando";

    override fun getTranscription(): String = "Transcripción Inglés \n \n";

    override fun getOcr_text_not_found_msg(): String = "Use la cámara solo en modo retrato. El bajo contraste en las fotos puede reducir la precisión de OCR";

    override fun getOcr_text_not_found_title(): String = "No se encontró texto";

    override fun getOcr_text_too_big_title(): String = "Texto extraído";

    override fun getUnable_to_connect(): String = "No se puede conectar con el servidor";

    override fun getUnable_to_get_img(): String = "No se puede obtener la imagen. \nVuelve a intentarlo";

    override fun getInvitation_title(): String = "Enviar aplicación Invitar Invitación de inicio rápido";

    override fun getInvitation_message_first_part(): String = "yo estudio";

    override fun getInvitation_message_sec_part(): String = "con esta aplicación ¡Echale un vistazo";

    override fun getInvitation_cta(): String = "Instalar";

    override fun getCant_open_file(): String = "No se puede abrir el archivo";

    override fun getNo_resurses(): String = "Parece que no hay recursos para ese idioma en esa sección";

    override fun getAre_you_sure(): String = "Estás seguro";

    override fun getProgress_will_lost_msg(): String = "Estás seguro? El progreso no se guardará";

    override fun getPrivacypolicy(): String = "Política de privacidad";

    override fun getTerms_of_use(): String = "Términos de Uso";

    override fun getPick_age(): String = "Escoge tu edad";

    override fun getPick_name(): String = "Introduzca su nombre";

    override fun getLogin(): String = "Iniciar sesión"

    override fun getSign_up_name(): String = "Cuál es tu nombre";

    override fun getSign_up_email(): String = "Y tu email";

    override fun getSign_up_password(): String = "Crea una contraseña";

    override fun getSign_up_password_length(): String = "Debe tener al menos 6 caracteres de largo";

    override fun getSign_up_next(): String = "Vaya al siguiente paso";

    override fun getSign_up_pre_final(): String = "Ir al ultimo paso";

    override fun getSign_up_final(): String = "Comienza a aprender";

    override fun getName(): String = "Nombre";

    override fun getPassword(): String = "Contraseña"

    override fun getPassword_hint(): String = "Debe tener al menos 6 caracteres de largo"

    override fun getNext(): String = "Continuar"

    override fun getForgot(): String = "Se te olvidó tu contraseña"

    override fun getEmail_forgot_title(): String = "Cuál es tu correo electrónico? Reset_password"

    override fun getReset_password(): String = "Restablecer la contraseña"

    override fun getReset_password_done_title(): String = "Hecho"

    override fun getReset_password_done_msg(): String = "Revise su correo electrónico para obtener instrucciones sobre cómo restablecer su contraseña"

    override fun getReset_password_err_title(): String = "Oh"

    override fun getReset_password_err_msg(): String = "Algo salió mal. Compruebe por favor si el correo electrónico es correcto y vuelva a intentarlo"

    override fun getReset_password_empty_title(): String = "Oh";

    override fun getEmail_field_empty_msg(): String = "El campo de correo electrónico está vacío. Por favor introduzca su correo electrónico"

    override fun getFields_empty_title(): String = "Los campos son obligatorios";

    override fun getFields_empty_msg(): String = "Has dejado un campo vacío. Por favor llena todos los espacios";

    override fun getErr_title(): String = "Ups";

    override fun getErr_msg(): String = "Un error sucede. Inténtalo de nuevo";

    override fun getAuth_fail_title(): String = "Autorización fallida";

    override fun getAuth_fail_msg(): String = "Por favor verifique sus credenciales";

    override fun getSelect_a_language(): String = "Selecciona un idioma";

    override fun getEnglish(): String = "Inglés"

    override fun getSelect_your_language(): String = "elige tu idioma"

    override fun getMandarin(): String = "mandarín"

    override fun getArabic(): String = "Arábica"

    override fun getRussian(): String = "ruso"

    override fun getSpanish(): String = "Español"

    override fun getHindi(): String = "No"

    override fun getLanguage_equal(): String = "Lo siento idiomas a lo mismo. Por favor, elija otro"

    override fun getTranslation(): String = "Traducción"

    override fun getClear(): String = "Claro"

    override fun getCopy(): String = "Dupdo"

    override fun getSave(): String = "Salvar"

    override fun getTranslate(): String = "Traducir"

    override fun getVocabulary_npart_2(): String = "Vocabulario\nparte 2"

    override fun getVocabulary_npart_1(): String = "Vocabulario\nparte 1"

    override fun getVocabulary_npart_3(): String = "Vocabulario\nparte 3"

    override fun getGrammar(): String = "Gramática"

    override fun getLessons(): String = "Lecciones"

    override fun getPractice(): String = "Práctica"

    override fun getVocabulary(): String = "Vocabulario"

    override fun getBeginner(): String = "Principiante"

    override fun getAdvanced(): String = "Avanzado"

    override fun getPre_intermediate(): String = "Pre-Intermedio"

    override fun getListen_to_the_audio(): String = "Escuchar el audio"

    override fun getMy_continue(): String = "CONTINUAR"

    override fun getIntermediate(): String = "Intermedio"

    override fun getForgetting(): String = "Olvidando"

    override fun getLearned(): String = "Aprendido"

    override fun getNice_one_nkeep_it_up(): String = "Bonito! \n¡Mantenlo"

    override fun getDont_worry(): String = "No te preocupes"

    override fun getYour_score_is(): String = "Tu puntaje es"

    override fun getSelect_action(): String = "Seleccione la acción"

    override fun getSelect_photo_from_gallery(): String = "Seleccionar foto de la galería"

    override fun getCapture_photo_from_camera(): String = "Captura la foto de la cámara"

    override fun getPhrases(): String = "Frases"

    override fun getSocial_media(): String = "Medios de comunicación social"

    override fun getEmail_and_sms(): String = "Email y SMS"

    override fun getDelete_note(): String = "Borrar nota"

    override fun getSettings(): String = "Ajustes"

    override fun getUser_name(): String = "Nombre de usuario"

    override fun getAge(): String = "Años"

    override fun getEmail(): String = "Email"

    override fun getAbout_omavii(): String = "Acerca de JalriNor"

    override fun getLog_out(): String = "Cerrar sesión"

    override fun getSubscription_plan(): String = "Plan de suscripcion"

    override fun getChange_language(): String = "Cambiar idioma"

    override fun getPractice_exersizes(): String = "Practicar exersizes"

    override fun getShort_stories(): String = "Cuentos cortos"

    override fun getVocabularies(): String = "Vocabularios"

    override fun getUnlimited(): String = "Ilimitado"

    override fun getMonths(): String = "Meses"

    override fun getNo_thanks(): String = "u>No, gracias</u"

    override fun getMonth(): String = "Mes"

    override fun getCountries(): String = "Países"

    override fun getProfile(): String = "Perfil"

    override fun getReview(): String = "Revisión"

    override fun getInvite_nfriends(): String = "Invitar\na amigos"

    override fun getTotal_npoints(): String = "Puntos totales"

    override fun getYour_notes(): String = "Tus notas"

    override fun getNew_note(): String = "Nueva nota"

    override fun getEnter_text(): String = "Ingrese texto";

    override fun getAudio_stories() = "Historias de audio";

    override fun getStt_no_internet() = "Su dispositivo no tiene conexión a Internet. \nPor favor, habilite la conexión u omita este ejercicio";

    override fun getShort_story(): String = "Cuento"

    override fun getYour_books(): String = "Tus libros"

    override fun getBookshelf(): String = "Estante para libros"

    override fun getTts_set_up_msg(): String = "Descargue Google TTS y configúrelo como predeterminado en la configuración"

    override fun getExercises(): String = "Ceremonias"

    override fun getAlphabet(): String = "Alfabeto"

    override fun getGoogle_search_missing(): String = "Unfortunately, voice search app from google is missing on the device you are using"

    override fun getEmty_field(): String = "Field is empty"

    override fun getRecording(): String = "Recording "

    override fun getSending_to_the_server(): String = "Sending to the Server "

    override fun getGame_difficult_easy(): String = "Juego difícil: fácil"

    override fun getGame_difficult_hard(): String = "Juego difícil: difícil"

    override fun getGame_mifficult_medium(): String = "Juego difícil: medio"

    override fun getTranslationLanguageDialogTitleFrom(): String = "Selecciona un idioma"

    override fun getTranslationLanguageDialogTitleTo(): String = "Selecciona un idioma"

    override fun getFeed(): String = "Alimentar"

    override fun getSubscriptions(): String = "Suscripciones"

    override fun getOpen_blog(): String = "Blog abierto"

    override fun getSubscribe(): String = "suscribir"

    override fun getPost(): String = "Enviar"

    override fun getNew_post(): String = "Nueva publicación"

    override fun getError_empty_post(): String = "La publicación está vacía"

    override fun getPost_profile(): String = "Publicar perfil"

    override fun getFollowers(): String = "Seguidores"

    override fun getDelete_post(): String = "Eliminar mensaje"

    override fun getUnsubscribe(): String = "Darse de baja"

    override fun getUnsubscribe_dialog_text(): String = "Realmente quieres darte de baja"

    override fun getYes(): String = "Sí"

    override fun getNo(): String = "No"

    override fun getBlockUserDialogText(): String = "De verdad quieres bloquear %1\$s"

    override fun getPickLanguageToLearn(): String = "Elige un idioma para aprender"

    override fun getLangSwitchError(): String = "Idioma debe ser elegido"

    override fun getAlreadyHaveAnAccount(): String = "Ya tienes una cuenta?\nRegístrate"

    override fun getTermsConds(): String = "By registering, you agree to our Terms Learn how we collect, use and share your data in our Privacy Policy."

    override fun getTextUnderTitle(): String = "desbloquear tu poligloto interior"

    override fun getPickDailyGoal(): String = "Elige tu objetivo diario"

    override fun getWordsPerDay(): String = "Palabras por día"

    override fun getPostsPerDay(): String = "Mensajes por día"

    override fun getCompletedToastText(): String = "Has completado tu objetivo diario, ¡sigue así"

    override fun getDailyGoal(): String = "Meta diaria"

    override fun getMatchTheWords(): String = "Une las palabras"

    override fun getLearning(): String = "Aprendizaje"

    override fun getReading(): String = "Leyendo"

    override fun getToefl(): String = "TOEFL"

    override fun getGre(): String = "GRE"

    override fun getExtra(): String = "Extra"

    override fun getGame(): String = "Juego"

    override fun getBlog(): String = "Blog"

    override fun getGrammar_and_phrases(): String = "Gramática y frases";

    override fun getAdvanced_vocabulary(): String = "Vocabulario avanzado";

    override fun getIn_app_games(): String = "Juegos en la aplicación";

    private val feedDropdown: ArrayList<String> = arrayListOf(getFeed(), getSubscriptions())

    override fun getFeed_dropdown(): ArrayList<String> {
        return feedDropdown
    }

}
