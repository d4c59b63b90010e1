/*
 * Stand-in backend (see StandInServer): the Kuyin JSON layer (/kuyin/<module>/<name>: smart call, membership, user config, upgrade, IP attribution, TTS).
 */
package server;

final class KuyinApi implements StandInServer.Handler {

    private final StandInServer mServer;

    KuyinApi(StandInServer server) {
        mServer = server;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        return Reply.status(404);
    }
}
