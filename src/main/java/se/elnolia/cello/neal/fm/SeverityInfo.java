/*
 * Pairs a specific problem with a severity code that is checked at construction, and offers both
 * the raw code and its translated name.
 */
package se.elnolia.cello.neal.fm;

public class SeverityInfo {
  private static final int WARNING = 5;
  private static final int CRITICAL = 2;
  private static final int MAJOR = 3;
  private static final int MINOR = 4;

  private int severity;
  private String specificProblem;

  public SeverityInfo(String specificProblem, int severity) throws FmException{
    // Only codes 2 to 5 are accepted; any other code, for example 1 or 6, throws FmException.
    if (severity != CRITICAL && severity != MAJOR && severity != MINOR && severity != WARNING){
       throw new FmException("Invalid alarm severity specified");
    }
    this.severity = severity;
    this.specificProblem=specificProblem;
  }

  public int getSeverityDef() {
    return severity;
  }

  public String getSeverity() {
    return AlarmIrpTranslator.getInstance().translatePerceivedSeverity(new Integer(severity));
  }

  public String getSpecificProblem() {
    return specificProblem;
  }
}
