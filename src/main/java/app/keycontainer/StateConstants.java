package app.keycontainer;

public interface StateConstants {

/**
 * Eight byte constants valued 0 to 7, inherited through ContainerConstants.
 */
byte stateIndex0 = 0,

stateIndex1 = 1,

stateIndex2 = 2,

stateIndex3 = 3,

stateIndex4 = 4,

stateIndex5 = 5,

stateIndex6 = 6,

stateIndex7 = 7;
}
