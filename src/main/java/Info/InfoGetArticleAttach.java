/*
 * Type with no fields or methods; Gson maps nothing into it.
 */
package Info;

public class InfoGetArticleAttach {
}
