/*
 * Receives an event, named by a Constant tag, together with an untyped payload.
 */
package ps.center.control.pos.DataChanger;

@SuppressWarnings({"unused"})
public interface DataChangeCallBack {
    void change(Constant constant, Object data);
}
