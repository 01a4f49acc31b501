/*
 * Adapts a Kotlin one-argument callback to the editor's image callback: invoke casts its argument
 * to ArrayList, hands it to onImagesSelected and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class ForumEditorListHandler implements Function1 {
    public final ForumEditorActivity.ForumEditorImageCallback target;

    public ForumEditorListHandler(ForumEditorActivity.ForumEditorImageCallback forumEditorImageCallback) {
        this.target = forumEditorImageCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onImagesSelected((ArrayList) obj);
        return null;
    }
}
