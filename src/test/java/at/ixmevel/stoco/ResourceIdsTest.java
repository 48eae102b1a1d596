/*
 * Checks that the committed R class still matches the resources built into the app: for each
 * resource type except anim, each field whose name resolves to a real resource must carry the same
 * id as the runtime lookup.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The committed R.java keeps its ids: every shipped resource has the id R.java gives it (anim aside). */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void shippedResourcesKeepTheirIds() throws IllegalAccessException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int shipped = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals("anim")) continue;
            for (Field field : type.getFields()) {
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), "at.ixmevel.stoco");
                // getIdentifier returns 0 when no resource by that name and type exists, and such
                // fields are skipped.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    shipped++;
                }
            }
        }
        // The count guards against a vacuous pass, for example if no name resolved at all.
        assertTrue(shipped > 400);
    }
}
