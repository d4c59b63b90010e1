/*
 * Stand-in backend (see StandInServer): the files its replies name (audio, pictures, videos, zips),
 * served from stubs/server/files under /files/ and /callshowres/. An MP3 asked for where only a WAV of
 * its name is kept is made from that WAV.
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
        File wav = new File(file.getPath().replaceAll("\\.mp3$", ".wav"));
        if (!name.contains("..") && !file.isFile() && name.endsWith(".mp3") && wav.isFile()) {
            return Reply.bytes(Audio.mp3(Audio.decode(java.nio.file.Files.readAllBytes(wav.toPath()))), "audio/mpeg");
        }
        if (name.contains("..") || !file.isFile()) {
            return Reply.status(404);
        }
        String type = java.nio.file.Files.probeContentType(file.toPath());
        return Reply.bytes(java.nio.file.Files.readAllBytes(file.toPath()), type == null ? "application/octet-stream" : type);
    }
}
