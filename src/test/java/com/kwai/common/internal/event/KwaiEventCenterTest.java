/*
 * Registers two handlers that implement GamePurchaseEvent and LogoutEvent, posts events through
 * the user dispatcher and the event center, and checks the calls recorded in GOT. first is
 * registered twice but is called once per event. first's exception in gameConsumption does not
 * stop second from being called. After unRegister, only second receives the 3.0 consumption.
 */
package com.kwai.common.internal.event;

import static org.junit.Assert.assertEquals;

import com.kwai.common.internal.event.event.GamePurchaseEvent;
import com.kwai.common.internal.event.event.LogoutEvent;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KwaiEventCenterTest {

    /**
     * Static and shared by both handlers, so it records the calls across them in order.
     */
    static final List<String> GOT = new ArrayList<>();

    static class Handler extends KwaiEventHandler implements GamePurchaseEvent, LogoutEvent {
        private final String name;

        Handler(String name) {
            this.name = name;
        }

        @Override
        public void gameConsumption(double gameCoin) {
            GOT.add(name + " consumption " + gameCoin);
            // first records its call before throwing, so the entry appears even though the call
            // fails.
            if (name.equals("first")) {
                throw new IllegalStateException("a failing handler");
            }
        }

        @Override
        public void logout() {
            GOT.add(name + " logout");
        }
    }

    @Test
    public void postedEventsReachEachRegisteredHandlerOfTheirInterface() {
        Handler first = new Handler("first");
        Handler second = new Handler("second");
        first.register();
        second.register();
        // A second register of the same handler must not make it receive each event twice.
        first.register();

        // The SDK's own posters: the dispatcher reports a consumption and a logoff.
        KwaiUserDispatcher.getInstance().reportGameConsumption(12.5);
        KwaiEventCenter.getInstance().post(LogoutEvent.class).logout();
        first.unRegister();
        // The int 3 widens to the double 3.0 and is printed as "3.0".
        KwaiEventCenter.getInstance().post(GamePurchaseEvent.class).gameConsumption(3);

        assertEquals("[first consumption 12.5, second consumption 12.5, first logout, second logout,"
                + " second consumption 3.0]", GOT.toString());
    }
}
