package com.kuaishou.protobuf.log.stat.nano;

/**
 * Stand-in for the maker's client statistics messages (protobuf nano), called members only: the
 * app launch event handed to the Kanas log library.
 */
public final class ClientStat {

    private ClientStat() {
    }

    public static final class LaunchEvent {
        public String detail = "";
        public int mode;
        public int source;
        public boolean cold;

        @Override
        public String toString() {
            return "LaunchEvent{detail=" + detail + ", mode=" + mode + ", source=" + source + ", cold=" + cold + "}";
        }
    }
}
