package app.util.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    @Test
    public void userTypeSurvivesEncryptAndDecrypt() {
        // The remote API sends the user type through encrypt.
        String sealed = AesUtil.encrypt("organic");
        assertNotEquals("organic", sealed);
        assertEquals("organic", AesUtil.decrypt(sealed));
    }

    @Test
    public void textThatIsNoCipherDecryptsToEmpty() {
        assertEquals("", AesUtil.decrypt("bm90IGEgY2lwaGVy"));
        assertEquals("", AesUtil.decrypt(""));
    }
}
