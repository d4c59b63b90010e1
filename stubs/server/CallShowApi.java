/*
 * Stand-in backend (see StandInServer): the call-show module (/callshow/.../resource/<name>/ with reply {retCode, data}, and /callshow/numbertag).
 */
package server;

final class CallShowApi implements StandInServer.Handler {

    private final StandInServer mServer;

    CallShowApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        return Reply.status(404);
    }
}
