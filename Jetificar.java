// Reescreve as referências à antiga support library (android.support) dos AARs dados para as classes
// do androidx, com o processador do Jetifier: java Jetificar.java <pasta de saída> <aar>...
// Cada AAR reescrito vai para a pasta de saída com o mesmo nome.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetificar {
    public static void main(String[] args) {
        Processor processador = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        Set<FileMapping> aars = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            File aar = new File(args[i]);
            aars.add(new FileMapping(aar, new File(args[0], aar.getName())));
        }
        processador.transform2(aars, true, false);
    }
}
