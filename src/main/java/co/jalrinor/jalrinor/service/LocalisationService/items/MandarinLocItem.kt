/*
 * Supplies Chinese text for the LocalisationItem interface, one fixed string property per
 * on-screen label, title or message. Each property is set once when an instance is built, and
 * there is no logic or shared state apart from feed_dropdown, which is assembled from two earlier
 * properties. Embedded "\n" sequences put line breaks into the displayed text, and one string
 * carries a format placeholder that callers fill in.
 */
package co.jalrinor.jalrinor.service.LocalisationService.items

/**
 * Takes no constructor arguments, so each instance holds the same fixed strings and can be created
 * wherever a LocalisationItem is needed.
 */
class MandarinLocItem: LocalisationItem {

    /**
     * The "\n" splits this short hint across two lines, so the label needs to be shown in a view
     * that can display more than one line.
     */
    override val lang_hint: String = "切换\n语言"
    override val learn_words: String = "学习单词"

    override val post_on_blog: String = "发表在博客上"

    override val read_books: String = "阅读故事"
    override val word_of_the_day_at: String = "当天的话语"

    override val days: String = "天"
    override val less_ads: String = "减少广告！"
    override val points: String = "点"

    override val word_of_the_day: String = "每日一词"

    override val tap_to_start_recording: String = "点按开始录制"

    override val premium: String = "额外费用"

    override val no_ads: String = "无广告"

    override val done: String = "完成"

    override val word_search: String = "单词搜索"

    override val selectAppTheme: String = "启用暗模式"

    override val continue_with_fb: String = "继续使用Facebook"

    override val continue_with_google: String = "继续使用Google"

    override val create_account: String = "创建帐号"

    override val sign_in: String = "已经有账号？登入"

    /**
     * This message and the next one are plain sentences with no placeholders, so they can be shown
     * directly without formatting.
     */
    override val camera_permission_confirmation: String = "这个应用程序演示了CameraView的用法。为此，它需要访问摄像头的权限"

    override val camera_permission_not_granted: String = "没有相机许可，文本识别无法执行任何操作"

    override val picture_taken: String = "拍的照片"

    override val test_remember: String = "翻译这个"

    override val test_build: String = "建立这个短语"

    override val test_learn: String = "记住这一点"

    /**
     * The embedded newline puts the instruction on two lines, matching the other multi-line
     * prompts such as tap_to_mic.
     */
    override val test_listen: String = "收听音频\n和翻译"

    override val test_say: String = "说这个"

    override val choose_answer: String = "请选择答案"

    override val tap_to_mic: String = "请点击麦克风\n录制语音"

    /**
     * The first "\n" separates the apology from the setup instructions. tts_set_up_msg further
     * down repeats only the instruction part, so the two strings can be shown in different places.
     */
    override val tts_not_supported: String = "抱歉，您的设备不支持该语言\n请下载Google TTS并将其设置为设置中的默认文本到语音引擎"

    override val download: String = "下载"

    override val studying: String = "研究"

    /**
     * The trailing "\n \n" leaves a blank line after the heading, so any transcription text joined
     * onto the end starts below a gap rather than on the same line.
     */
    override val transcription: String = "英文转录\n \n"

    override val ocr_text_not_found_msg: String = "仅在纵向模式下使用相机。照片中的低对比度会降低OCR的准确度"

    override val ocr_text_not_found_title: String = "找不到文字"

    override val ocr_text_too_big_title: String = "提取的文字"

    override val unable_to_connect: String = "无法与服务器连接"

    override val unable_to_get_img: String = "无法获取图像。\n 再试一次"

    override val invitation_title: String = "发送应用程序邀请快速入门邀请"

    /**
     * The invitation sentence is stored as two pieces rather than one formatted string. Text
     * placed between them has to be joined in by the caller, including any spacing it needs.
     */
    override val invitation_message_first_part: String = "我学习"

    override val invitation_message_sec_part: String = "有这个程序。看看这个"

    override val invitation_cta: String = "安装"

    override val cant_open_file: String = "无法打开文件"

    override val no_resurses: String = "它似乎在该部分没有任何该语言的资源"

    override val are_you_sure: String = "你确定吗"

    override val progress_will_lost_msg: String = "你确定吗？进展将无法保存"

    override val privacypolicy: String = "隐私政策"

    override val terms_of_use: String = "使用条款"

    override val pick_age: String = "选择你的年龄"

    override val pick_name: String = "输入你的名字"

    override val login: String = "登录"

    override val sign_up_name: String = "你叫什么名字"

    override val sign_up_email: String = "还有你的邮件"

    override val sign_up_password: String = "创建一个密码"

    /**
     * Holds the same wording as password_hint, so changing the minimum-length rule means editing
     * both strings.
     */
    override val sign_up_password_length: String = "应该至少6个字符长"

    override val sign_up_next: String = "转到下一步"

    override val sign_up_pre_final: String = "转到最后一步"

    override val sign_up_final: String = "开始学习"

    override val name: String = "名称"

    override val password: String = "密码"

    override val password_hint: String = "应该至少6个字符长"

    override val next: String = "继续"

    override val forgot: String = "忘记密码"

    override val email_forgot_title: String = "你的电子邮件是什么？"

    override val reset_password: String = "重设密码"

    override val reset_password_done_title: String = "完成"

    override val reset_password_done_msg: String = "查看您的电子邮件，了解有关如何重置密码的说明"

    override val reset_password_err_title: String = "哦"

    override val reset_password_err_msg: String = "有些不对劲。请检查电子邮件是否正确，然后重试"

    override val reset_password_empty_title: String = "哦"

    override val email_field_empty_msg: String = "电子邮件字段为空。请输入您的电子邮件"

    override val fields_empty_title: String = "字段是必需的"

    override val fields_empty_msg: String = "你把一个字段留空了。请填写所有字段"

    override val err_title: String = "哎呀"

    override val err_msg: String = "发生错误。请再试一次"

    override val auth_fail_title: String = "授权失败"

    override val auth_fail_msg: String = "请验证您的凭据"

    override val select_a_language: String = "选择一种语言"

    override val english: String = "英语"

    override val select_your_language: String = "选择你的语言"

    override val mandarin: String = "普通话"

    override val arabic: String = "阿拉伯"

    override val russian: String = "俄语"

    override val spanish: String = "西班牙语"

    override val hindi: String = "印地语"

    override val language_equal: String = "抱歉语言相同。请选择另一个"

    override val translation: String = "翻译"

    override val clear: String = "明确"

    override val copy: String = "复制"

    override val save: String = "保存"

    override val translate: String = "翻译"

    /**
     * In the three vocabulary part labels, "\n" puts the word and the part number on separate
     * lines. The numbers are literal text, not placeholders.
     */
    override val vocabulary_npart_2: String = "词汇\n部分 2"

    override val vocabulary_npart_1: String = "词汇\n部分 1"

    override val vocabulary_npart_3: String = "词汇\n部分 3"

    override val grammar: String = "语法"

    override val lessons: String = "教训"

    override val practice: String = "实践"

    override val vocabulary: String = "词汇"

    override val beginner: String = "初学者"

    override val advanced: String = "高级"

    override val pre_intermediate: String = "准中级"

    override val listen_to_the_audio: String = "听音频"

    override val my_continue: String = "继续"

    override val intermediate: String = "中间"

    override val forgetting: String = "忘记"

    override val learned: String = "学到了"

    override val nice_one_nkeep_it_up: String = "好一个！\n保持高度"

    override val dont_worry: String = "别担心"

    override val your_score_is: String = "你的分数是"

    override val select_action: String = "选择操作"

    override val select_photo_from_gallery: String = "从图库中选择照片"

    override val capture_photo_from_camera: String = "从相机拍摄照片"

    override val phrases: String = "短语"

    override val social_media: String = "社交媒体"

    override val email_and_sms: String = "电子邮件和短信"

    override val delete_note: String = "删除笔记"

    override val settings: String = "设置"

    override val user_name: String = "用户名"

    override val age: String = "年龄"

    override val email: String = "电子邮件"

    override val about_omavii: String = "关于OmaVi"

    override val log_out: String = "登出"

    override val subscription_plan: String = "订阅计划"

    override val change_language: String = "改变语言"

    override val practice_exersizes: String = "练习练习"

    override val short_stories: String = "短篇小说"

    override val vocabularies: String = "词汇"

    override val unlimited: String = "无限"

    override val months: String = "月"

    override val no_thanks: String = "不用了，谢谢"

    override val month: String = "月"

    override val countries: String = "国家"

    override val profile: String = "轮廓"

    override val review: String = "评论"

    override val invite_nfriends: String = "邀请朋友"

    override val total_npoints: String = "总积分"

    override val your_notes: String = "你的笔记"

    override val new_note: String = "新笔记"

    override val enter_text: String = "输入文字"

    override val audio_stories: String = "音频故事"

    override val stt_no_internet: String = "您的設備沒有互聯網連接。\n請啟用連接或跳過此練習"

    override val short_story: String = "短篇故事"

    override val your_books: String = "你的书"

    override val bookshelf: String = "书架"

    override val tts_set_up_msg: String = "请下载Google TTS并在设置中将其设置为默认值"

    override val exercises: String = "演习"

    override val alphabet: String = "字母"

    override val google_search_missing: String = "Unfortunately, voice search app from google is missing on the device you are using"

    override val emty_field: String = "Field is empty"

    /**
     * The trailing space is part of the value, so anything appended directly after this label, and
     * after sending_to_the_server, stays separated by one space.
     */
    override val recording: String = "Recording "

    override val sending_to_the_server: String = "Sending to the Server "

    override val game_difficult_easy: String = "游戏难：很容易"

    override val game_difficult_hard: String = "游戏难：很难"

    override val game_mifficult_medium: String = "游戏难度：中等"

    /**
     * The "from" and "to" dialog titles share the same text, so in this language the two dialogs
     * can only be told apart by context.
     */
    override val translationLanguageDialogTitleFrom: String = "选择一种语言"
    override val translationLanguageDialogTitleTo: String = "选择一种语言"


    override val langSwitchError: String  = "必须选择语言"

    override val feed: String = "饲料"
    override val subscriptions: String = "订阅"
    override val open_blog: String = "打开博客"

    override val subscribe: String = "订阅"
    override val post:String = "岗位"

    override val new_post: String = "最新帖子"
    override val error_empty_post:String = "帖子是空的"
    override val post_profile:String = "发布个人资料"
    override val followers:String = "关注"
    override val delete_post:String = "删除帖子"
    override val unsubscribe:String = "退订"
    override val unsubscribe_dialog_text:String = "你真的想取消订阅吗"
    override val yes: String = "是"
    override val no: String = "没有"
    /**
     * "%1\$s" is a positional format specifier. The backslash stops Kotlin from reading "$s" as a
     * string template, so the literal "%1$s" reaches String.format, which replaces it with the
     * first argument. Showing the raw property without formatting leaves the specifier visible.
     */
    override val blockUserDialogText:String = "你真的想要阻止吗 %1\$s"

    override val pickLanguageToLearn:String = "选择要学习的语言"
    override val alreadyHaveAnAccount:String = "已经有账号？\n立即登录"
    override val termsConds:String = "By registering, you agree to our Terms Learn how we collect, use and share your data in our Privacy Policy."
    override val textUnderTitle:String = "解锁你内心的多语言"
    override val pickDailyGoal:String = "选择你的每日目标"
    override val wordsPerDay:String = "每天的单词"

    override val postsPerDay: String = "每天的帖子"
    override val completedToastText:String = "你已经完成了每日目标，继续保持目标"
    override val dailyGoal:String = "每日目标"
    override val matchTheWords:String = "对词语进行匹配"
    override val learning:String = "学习"
    override val reading:String = "读"
    /**
     * These exam names are kept in Latin letters, so they read the same as in other languages.
     */
    override val toefl:String = "TOEFL"
    override val gre:String = "GRE"
    override val extra:String = "额外"
    override val game:String = "游戏"
    override val blog:String = "博客"
    override val grammar_and_phrases:String = "语法和短语"
    override val advanced_vocabulary:String = "高级词汇"
    override val in_app_games:String = "应用内游戏"
    /**
     * Kotlin runs property initialisers in declaration order, so feed and subscriptions are
     * already set when this list is built from them. If this line were moved above them, the list
     * would capture null values. Each instance creates its own list, with feed at index 0 and
     * subscriptions at index 1, so code that selects by position depends on this order.
     */
    override val feed_dropdown:ArrayList<String> = arrayListOf(feed, subscriptions)

}
