package app.keycontainer;

/**
 * Byte constants 0 and 1, inherited through ContainerConstants.
 */
public interface LevelFlags {

byte levelZero = 0,

levelOne = 1;
}
