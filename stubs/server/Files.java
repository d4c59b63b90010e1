/*
 * Stand-in backend (see StandInServer): the files its replies name (audio, pictures, videos, zips),
 * served from stubs/server/files under /files/ and /callshowres/.
 */
package server;

import java.io.File;

final class Files implements StandInServer.Handler {

    static final String DIR = "stubs/server/files";

    Files(StandInServer server) {
    }

    @Override
    public Reply handle(Req req) throws Exception {
        String name = req.path.substring(req.path.indexOf('/', 1) + 1);
        File file = new File(System.getProperty("standin.files", DIR), name);
        if (name.contains("..") || !file.isFile()) {
            return Reply.status(404);
        }
        String type = java.nio.file.Files.probeContentType(file.toPath());
        return Reply.bytes(java.nio.file.Files.readAllBytes(file.toPath()), type == null ? "application/octet-stream" : type);
    }
}
