/*
 * Handles the reply to a request for an AskChatKnownEntity before a link or call starts. A notice
 * in the reply opens a RationalConsumerDialog. A reply without one, or a failed request, goes
 * straight on: mode 0 opens the link popup, and any other mode opens the call dialog with both
 * avatars and callPrice.
 */
package com.evlarix.astrolabe.fragment;

import com.evlarix.astrolabe.entity.AskChatKnownEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.view.RationalConsumerDialog;

import kotlin.Unit;

class RationalConsumeCallback extends ApiObserver<AskChatKnownEntity> {

    final LiveChannelFragment liveFragment;
    final int mode;
    RationalConsumeCallback(LiveChannelFragment fragment,int mode){
        this.liveFragment=fragment;
        this.mode=mode;
    }

    /**
     * Makes the same choice as mode does, but on the value passed in; returns null as its Kotlin
     * Unit result.
     */
    private Unit reloadData(int i) {
        if (i == 0) {
            liveFragment.showLinkPopup();
        } else {
            liveFragment.showCallDialog(liveFragment.hostProfile.getAvatar(), liveFragment.anchorInfo.getAvatar(), liveFragment.callPrice);
        }
        return null;
    }

    @Override
    public void onFailure(ApiException e) {
        if (mode == 0) {
            liveFragment.showLinkPopup();
        } else {
            // Reads hostProfile and anchorInfo from the fragment, so both must already be set.
            liveFragment.showCallDialog(liveFragment.hostProfile.getAvatar(), liveFragment.anchorInfo.getAvatar(), liveFragment.callPrice);
        }
    }

    @Override
    public void onSuccess(AskChatKnownEntity askChatKnownEntity) {
        if (askChatKnownEntity.getRational_consume_notice() != null) {
            final AskChatKnownEntity.NoticeBean entity = askChatKnownEntity.getRational_consume_notice();
            // Passes this callback and mode into LiveChannelIntAction, with
            // LiveChannelNoopAction.INSTANCE as the dialog's second action.
            new RationalConsumerDialog(entity, new LiveChannelIntAction(this,mode), LiveChannelNoopAction.INSTANCE).show(liveFragment.getChildFragmentManager(), "");

        } else {
            if (mode == 0) {
                liveFragment.showLinkPopup();
            } else {
                liveFragment.showCallDialog(liveFragment.hostProfile.getAvatar(), liveFragment.anchorInfo.getAvatar(), liveFragment.callPrice);
            }
        }
    }

    // 理性消费提示的空操作回调
    static Unit ignoreNotice() {
        return null;
    }

    @Override
    public void onComplete() {

    }

    // 理性消费提示的确认回调，按传入的模式继续
    public Unit handleNoticeAction(int i) {
        reloadData(i);
        return null;
    }

}
