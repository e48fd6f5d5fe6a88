/**
 * Prints a fixed three-line text to standard output and exits. The program ignores its arguments
 * and reads no input.
 */
public class What
{
  public static void main(String[] args)
  {
    System.out.println
    (
      "@(#)/dev/shm/ecppbuild/ci-master-platform.cpp-build-ifs.Java/control/control_dm/oam_support_jvm_lm oms jvm" + "\n" +
      "@(#)CXC1320960 R88N03 2015-08-13 10:56:33 GMT+01:00 93d60b5d-c7932bd2-69cf" + "\n" +
      "@(#)git-rev:b2a16d8017948654c48e5a30d1cb72bbae2d2b75"
    );
  }
}
