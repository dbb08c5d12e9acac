package so.wisdom.mindclear.quick.security.entry;

/**
 * One virus scan finding. VirusScanner inspects no package, so its result lists stay empty.
 */
public class ScanInfo {

}
