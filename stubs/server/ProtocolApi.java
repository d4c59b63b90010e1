/*
 * Stand-in backend (see StandInServer): the larger and oldest versions' protocol (family a: XML/JSON over plain, DES and GET transports; any path not claimed by another family).
 */
package server;

final class ProtocolApi implements StandInServer.Handler {

    private final StandInServer mServer;

    ProtocolApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        return Reply.status(404);
    }
}
