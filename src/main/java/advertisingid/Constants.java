package advertisingid;

public class Constants {
    /**
     * Reply ints equal to this read as false; any other value reads as true.
     */
    public static final int DEFAULT_VALUE = 0;
}
