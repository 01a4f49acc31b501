/*
 * Reports a search's outcome to JavaScript through the activity's "setSearch" callback as a status
 * code. On success it first posts a SearchRunnable to the activity's message handler to show the
 * search layout.
 */
package com.evlarix.astrolabe.activity;

class SearchCallback implements JavaScriptToolsActivity.JsCallback {
    final WebBrowserActivity activity;
    final String query;

    SearchCallback(WebBrowserActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onSuccess() {
        activity.messageHandler.post(new SearchRunnable(this));
    }

    @Override
    public void onError() {
        activity.callbackToJs(activity.getCallback("setSearch"), null, 1);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean needLogin) {
        // True needLogin sends status 3, false sends 2.
        activity.callbackToJs(activity.getCallback("setSearch"), null, needLogin ? 3 : 2);
    }
}
