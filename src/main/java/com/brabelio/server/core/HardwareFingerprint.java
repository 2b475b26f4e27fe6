/*
 * Derives a machine identifier by reading OS, CPU, disk and baseboard details through OSHI and
 * hashing them into one SHA-256 hex string. Each getter builds its own SystemInfo and shares no
 * state, so computeFingerprint queries the hardware four separate times and the getters may be
 * called in any order. Any change to a single component value, such as an OS version update or a
 * replaced disk, yields a completely different hash.
 */
package com.brabelio.server.core;

import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.software.os.OperatingSystem;

/**
 * Hardware Fingerprint
 *
 */
public class HardwareFingerprint {
  private static Logger LOG = LoggerFactory.getLogger("SerialUtil");

  /**
   * return unique fingerprint for hardware
   *
   * @return sha256 hex string
   */
  public static String computeFingerprint() {
    // The hashed key has the form os=...;cpu=...;disk=...;mainboard=... Changing a label, a
    // separator or the field order changes every fingerprint computed before.
    StringBuilder key = new StringBuilder();
    key.append("os").append("=").append(getOsInfo());
    key.append(";");
    key.append("cpu").append("=").append(getCpuId());
    key.append(";");
    key.append("disk").append("=").append(getDiskSerials());
    key.append(";");
    key.append("mainboard").append("=").append(getMainboardSerial());
    // Only the unhashed key is logged, and only at debug level. The returned value is its
    // 64-character hex digest.
    LOG.debug(key.toString());
    return DigestUtils.sha256Hex(key.toString());
  }

  /**
   * Get CPU ID
   *
   * @return CPU ID
   */
  public static String getCpuId() {
    SystemInfo systemInfo = new SystemInfo();
    HardwareAbstractionLayer hardwareAbstractionLayer = systemInfo.getHardware();
    CentralProcessor centralProcessor = hardwareAbstractionLayer.getProcessor();
    String cpuId = centralProcessor.getProcessorIdentifier().getProcessorID();
    return cpuId;
  }

  /**
   * Get disk serials
   *
   * @return disk serials; e.g., "serial1|serial2|serial3"
   */
  public static String getDiskSerials() {
    SystemInfo systemInfo = new SystemInfo();
    HardwareAbstractionLayer hardwareAbstractionLayer = systemInfo.getHardware();
    // Each serial is trimmed, and the serials are sorted before joining. The result therefore does
    // not depend on the order OSHI lists the drives: serials " B " and "A" give "A|B".
    String serials = hardwareAbstractionLayer.getDiskStores().stream().map(store -> {
      return store.getSerial().trim();
    }).sorted().collect(Collectors.joining("|"));
    return serials;
  }

  /**
   * Get mainboard serial
   *
   * @return mainboard serial
   */
  public static String getMainboardSerial() {
    SystemInfo systemInfo = new SystemInfo();
    HardwareAbstractionLayer hardwareAbstractionLayer = systemInfo.getHardware();
    ComputerSystem computerSystem = hardwareAbstractionLayer.getComputerSystem();
    return computerSystem.getBaseboard().getSerialNumber();
  }

  /**
   * Get Operating System Info
   *
   * @return Operating System Info
   */
  public static String getOsInfo() {
    SystemInfo systemInfo = new SystemInfo();
    OperatingSystem operatingSystem = systemInfo.getOperatingSystem();
    // Family and version are joined with a single space, so an OS upgrade alone changes the
    // fingerprint.
    return operatingSystem.getFamily() + " " + operatingSystem.getVersionInfo();
  }

  /**
   * Prints the current machine's fingerprint to standard output.
   */
  public static void main(String[] args) {

     System.out.println(HardwareFingerprint.computeFingerprint());

  }

}
