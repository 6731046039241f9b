package app.keycontainer;

/**
 * Implicitly static final byte constants valued 0 to 5.
 */
public interface TypeFlags {

byte kindZero = 0,

kindOne = 1,

kindTwo = 2,

kindThree = 3,

kindFour = 4,

kindFive = 5;
}
