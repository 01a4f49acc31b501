// Stand-in API server's routes that answer from what the app has sent (see StubServer): one class
// per part of the app.
package com.evlarix.astrolabe.stub;

final class StubRoutes {
    private StubRoutes() {
    }

    static void register(StubServer server) {
        MainRoutes.register(server);
        HomeRoutes.register(server);
        CenterRoutes.register(server);
        UpdateRoutes.register(server);
        PopupRoutes.register(server);
        AstrologerRoutes.register(server);
        LiveRoutes.register(server);
        ForumRoutes.register(server);
        AccountRoutes.register(server);
        DivinationRoutes.register(server);
        ChatRoutes.register(server);
        WebRoutes.register(server);
        PushRoutes.register(server);
        QuestionRoutes.register(server);
        WalletRoutes.register(server);
        SettingsRoutes.register(server);
        ChartRoutes.register(server);
    }
}
