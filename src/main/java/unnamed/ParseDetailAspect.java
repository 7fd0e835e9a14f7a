/*
 * Holds one aspect instance, created in the static initializer; getAspect returns it, or throws
 * AspectNotBoundException carrying any error from initialization. applyParseDetail makes a
 * ParsableBox target parse its details, and it parses only when isParsed reports false.
 */
package unnamed;

public class ParseDetailAspect {
    static {
        try {
            initialize();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * These fields must stay without initializers: the static block above runs first, and an
     * initializer here would overwrite what it set.
     */
    public static Throwable initError;

    public static ParseDetailAspect INSTANCE;

    public static void initialize() {
        INSTANCE = new ParseDetailAspect();
    }

    public static ParseDetailAspect getAspect() {
        if (INSTANCE == null) {
            throw new AspectNotBoundException("com.googlecode.mp4parser.RequiresParseDetailAspect", initError);
        } else {
            return INSTANCE;
        }
    }

    // Parses the target's details if that has not happened yet.
    public void applyParseDetail(AdviceJoinPoint joinPoint) {
        // A target that is not a ParsableBox is rejected with a RuntimeException.
        if (!(joinPoint.getTarget() instanceof ParsableBox)) {
            throw new RuntimeException("Only methods in subclasses of " + ParsableBox.class.getName() + " can  be annotated with ParseDetail");
        }
        if (!((ParsableBox) joinPoint.getTarget()).isParsed()) {
            ((ParsableBox) joinPoint.getTarget()).parseDetails();
        }
    }
}
