package unnamed;

import java.io.Serializable;

/**
 * Base of the grouped picker's group models, which travel in intents and saved state.
 */
public abstract class BaseGroupModel implements Serializable {
}
