package unnamed;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs each test on a MIDlet freshly started by MicroEmulator's headless host (240x320 device, record
 * store in memory). The test class is loaded again by the MIDlet's class loader, so that it sees the
 * game's classes, statics and resources as the MIDlet does, and every test starts from clean statics.
 */
public class Phone extends BlockJUnit4ClassRunner {
    /** classes the test shares with the host instead of loading its own copies */
    private static final String[] SHARED = {"org.junit.Assert", "org.junit.Test", "org.microemu.MIDletBridge",
        "org.microemu.MIDletAccess", "org.microemu.app.ui.Message", "org.microemu.app.ui.MessageListener"};

    public Phone(Class<?> k) throws InitializationError {
        super(k);
    }

    /**
     * The instance is made inside evaluate() from the class copy of the MIDlet's loader. An
     * instance made by the runner would see the wrong statics.
     */
    @Override
    protected Object createTest() {
        return null;
    }

    @Override
    protected Statement methodInvoker(final FrameworkMethod m, Object unused) {
        return new Statement() {
            public void evaluate() throws Throwable {
                // Two class path roots are passed: the test classes and the game's classes, which
                // are also in package unnamed.
                String cp = dir("Phone.class") + File.pathSeparator + dir("GameScreen.class");
                // Every test starts a new headless MIDlet, so statics begin clean.
                Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                    "--appclasspath", cp, "com.mellerio.midlet.Snooker"});
                MIDletClassLoader cl = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
                for (String name : SHARED) {
                    cl.disableClassPreporcessing(name);
                }
                // The test class is loaded again by the MIDlet's loader so that it uses the game's
                // copies of the classes.
                Class<?> k = cl.loadClass(getTestClass().getName());
                try {
                    k.getMethod(m.getName()).invoke(k.getConstructor().newInstance());
                } catch (InvocationTargetException e) {
                    // The assertion error is thrown as itself, so JUnit reports the failure and
                    // not the reflection wrapper.
                    throw e.getCause();
                }
            }
        };
    }

    /** The class path entry (directory) holding a class of package unnamed. */
    private static String dir(String classFile) throws Exception {
        // For unnamed/X.class, the parent of its folder is the class path root.
        return new File(Phone.class.getResource(classFile).toURI()).getParentFile().getParent();
    }
}
