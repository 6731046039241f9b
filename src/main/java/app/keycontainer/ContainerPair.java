package app.keycontainer;

public class ContainerPair {

	public String code;
	public String pin;
	public String name;
	/**
	 * Each pair allocates its own sign and enc BytePair.
	 */
	public BytePair signInfo = new BytePair();
	public BytePair encInfo = new BytePair();
}
