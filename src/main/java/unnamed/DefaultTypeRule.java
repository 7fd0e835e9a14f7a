/*
 * TypeRule whose single override, isSingleType, returns false unconditionally.
 */
package unnamed;

/**
 * 默认规则，不限于单一类型。
 */
public class DefaultTypeRule implements TypeRule {

    @Override
    public boolean isSingleType() {
        return false;
    }

}
