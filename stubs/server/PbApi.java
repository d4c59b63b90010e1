/*
 * Stand-in backend (see StandInServer): the newer version's protobuf API (family d: POST of a protobuf message to /<service class name>).
 */
package server;

final class PbApi implements StandInServer.Handler {

    private final StandInServer mServer;

    PbApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        return Reply.status(404);
    }
}
