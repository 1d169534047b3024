package com.lanmevia.adapp.data

/** 节气：date 为月日（"3.20" 或 "3月20日"），poemId 指向其节气诗。 */
data class SolarTerm(val name: String, val date: String, val note: String, val poemId: String)
