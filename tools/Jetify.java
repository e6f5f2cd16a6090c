// Rewrites an AAR built against the old support library (android.support.*) to AndroidX, with the
// served jetifier-processor and its default mapping. Run as a single-file program by
// tools/android-prepare.sh: java -cp <target/jetifier jars> tools/Jetify.java <in.aar> <out.aar>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class Jetify {
    public static void main(String[] args) {
        // reversedMode false, rewritingSupportLib false, useFallbackIfTypeIsMissing true,
        // allowAmbiguousPackages false, stripSignatures false, no data binding
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // copyUnmodifiedLibsAlso true, skipLibsWithAndroidXReferences false
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
