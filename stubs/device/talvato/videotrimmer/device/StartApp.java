/*
 * Stand-in for the device's launcher: `mvn -B test -Dtest=StartApp -Dvideos=FOLDER` puts each
 * .mp4 under FOLDER in the media store, starts MainActivity under Robolectric and prints the
 * texts on its screen. Its name keeps it out of the test run.
 */
package talvato.videotrimmer.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import talvato.videotrimmer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("videos")))) {
            List<Path> videos = files.filter(p -> p.toString().endsWith(".mp4")).sorted()
                    .collect(Collectors.toList());
            for (Path video : videos) {
                MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication(), video.toFile());
            }
        }
        print(Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("| " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
