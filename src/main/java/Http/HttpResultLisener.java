/*
 * Callback receiving each request's result object, outcome status and request code.
 */
package Http;

public interface HttpResultLisener {

	public void onResult(Object obj,int status,int code);
}
