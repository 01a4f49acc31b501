/*
 * Values of the JSON "type" field that CustomAttachParser maps to attachment classes.
 */
package com.evlarix.astrolabe.utils.uikit;

public interface CustomAttachmentType {
    String Card = "card";
    String Image = "image";
    String Chat = "chat";
    String Href = "href";
    String Astro = "astro";
    String InviteChat = "invite_chat";
}
