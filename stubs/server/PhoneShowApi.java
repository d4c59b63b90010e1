/*
 * Stand-in backend (see StandInServer): the phone-show API (form POST to /phoneshow/api with action=, reply {code, msg, salt, body}).
 */
package server;

final class PhoneShowApi implements StandInServer.Handler {

    private final StandInServer mServer;

    PhoneShowApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        return Reply.status(404);
    }
}
