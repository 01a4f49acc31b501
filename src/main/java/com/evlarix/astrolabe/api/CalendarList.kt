package com.evlarix.astrolabe.api

/**
 * The daily sign cards as TarotCards (see CalendarParser).
 */
class CalendarList(val cards: ArrayList<TarotCard>) : ApiModel
