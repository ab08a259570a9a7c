/*
 * Empty abstract base that adds nothing to BaseActivity; CollectionSingleActivity extends it.
 */
package ps.center.control.ui.collection;

import ps.center.control.ui.BaseActivity;

public abstract class CollectionSingleActivityHttp extends BaseActivity {
}
