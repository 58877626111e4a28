/*
 * Holds only the callback through which a delivery choice reports its name and fee.
 */
package pay;

/**
 * 配送方式列表
 */
public class ExpressAdapter {

	public interface OnSetFeeLisener {
		public void setui(String name, float fee);
	}
}
