import java.util.Random;

/**
 * SeededRandom – thin {@link Random} subclass with no added API.
 */
public final class SeededRandom extends Random {
}
