package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.User
import java.io.Serializable

/**
 * One divination method: its texts and pictures, the masters who offer it, and the card layout
 * (divine: one CoordinateData per card position).
 */
class DetailResponse(
    val title: String,
    val method: String,
    val introduce: String,
    val subtitle: String,
    val icon: String,
    val image: String,
    val traditionalImage: String,
    val content: String,
    val users: ArrayList<User>,
    val divine: ArrayList<CoordinateData>
) : ApiModel, Serializable
