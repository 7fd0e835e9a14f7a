package unnamed;

/**
 * 类型规则：是否只限于单一类型。
 */
public interface TypeRule {
    boolean isSingleType();
}
