import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

/**
 * Rewrites an AAR built against the support library to androidx with jetifier-processor.
 * Usage: java -cp 'target/jetifier/*' tools/Jetify.java in.aar out.aar
 */
public class Jetify {
    public static void main(String[] a) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        p.transform2(Collections.singleton(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
    }
}
