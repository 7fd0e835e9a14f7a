package unnamed;

/**
 * ResultCallback 交回的结果。
 */
public class ResultData {}
