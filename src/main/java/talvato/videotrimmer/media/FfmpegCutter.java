/*
 * Cuts a segment from a video by running the ffmpeg binary that AppUtils.installBinaries places in
 * the app's data directory. It logs each output line and destroys the process once that output
 * ends.
 */
package talvato.videotrimmer.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FfmpegCutter {

    /**
     * Copies streams without re-encoding and overwrites the output (-y). `duration` goes to -t.
     * Blocks until ffmpeg closes its output.
     */
    public static void cut(String input,String start,String duration,String output){
        Process process = null;
        try {

            ProcessBuilder pb = new ProcessBuilder("/data/data/talvato.videotrimmer/ffmpeg",
                    "-y", "-i", input, "-vcodec", "copy", "-acodec",
                    "copy", "-ss", start, "-t", duration,output);
            // ffmpeg reports progress on stderr; merging it into stdout lets one loop drain both,
            // so the process cannot stall on a full pipe.
            pb.redirectErrorStream(true);
            process = pb.start();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            String line;

            while ((line = br.readLine()) != null) {
                System.out.println("vv--"+line);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (process != null) {
            process.destroy();
        }
    }
}
