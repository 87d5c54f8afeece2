package lannoren.client;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest { @Test public void t() { assertEquals("Lannoren", RuntimeEnvironment.getApplication().getString(id.co.raltatec.android.sdk.resources.R.string.app_name)); } }
