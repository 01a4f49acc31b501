package com.evlarix.astrolabe.api

/**
 * The daily sign cards; each card is read into a PersonInfo by WallpaperListParser.
 */
class TarotCardListResult(val cards: ArrayList<PersonInfo>) : ApiModel
