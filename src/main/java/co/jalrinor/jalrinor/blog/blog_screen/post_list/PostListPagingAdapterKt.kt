package co.jalrinor.jalrinor.blog.blog_screen.post_list

import co.jalrinor.jalrinor.structs.User

val userCache = hashMapOf<String,User>()
