/*
 * Builds the teaching screen and checks that its list holds seven topics. A click on the third row
 * is followed into TeachChildActivity, whose picture must be created from the matching img_teach3
 * resource.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ps.center.control.R;
import ps.center.control.TestUi;

@RunWith(RobolectricTestRunner.class)
public class TeachActivityTest {

    @Test
    public void theSevenTopicsOpenTheirPictures() {
        TeachActivity teach = Robolectric.buildActivity(TeachActivity.class).setup().get();
        RecyclerView rv = teach.findViewById(R.id.rv);
        assertEquals(7, rv.getAdapter().getItemCount());
        // Index 2 is the third topic, which is why the picture expected later carries the number
        // 3.
        TextView topic = TestUi.row(rv, 2).findViewById(R.id.tv_content);
        assertEquals("如何在其他软件中使用", topic.getText().toString());

        TestUi.row(rv, 2).performClick();
        // The intent that the row click started is passed unchanged to build the child screen, so
        // the child's extras choose the picture.
        Intent next = shadowOf(teach).getNextStartedActivity();
        assertEquals(TeachChildActivity.class.getName(), next.getComponent().getClassName());
        TeachChildActivity child = Robolectric.buildActivity(TeachChildActivity.class, next).setup().get();
        ImageView picture = child.findViewById(R.id.iv);
        assertEquals(R.mipmap.img_teach3, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
