package com.evlarix.astrolabe.activity

import com.luck.picture.lib.entity.LocalMedia

/**
 * Passes each picked media item on to the activity, using its compressed path
 * or, when there is none, its real path.
 */
internal class MediaSelectCallback(
    private val activity: NewImChatActivity
) : (ArrayList<LocalMedia?>?) -> Unit {

    override fun invoke(list: ArrayList<LocalMedia?>?) {
        handleSelectedMedia(list)
    }

    fun handleSelectedMedia(list: ArrayList<LocalMedia?>?) {
        // A null list or null item is skipped; an empty or null compressed path falls back to the
        // real path.
        list?.forEach { localMedia ->
            val path = if (localMedia?.compressPath.isNullOrEmpty()) {
                localMedia?.realPath
            } else {
                localMedia?.compressPath
            }
            // Items with neither path set are dropped without dispatching anything.
            path?.let { NewImChatActivity.dispatchCustomMessage(activity, it) }
        }
    }
}
