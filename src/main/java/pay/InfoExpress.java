package pay;

/**
 * 配送方式
 */
public class InfoExpress {
}
