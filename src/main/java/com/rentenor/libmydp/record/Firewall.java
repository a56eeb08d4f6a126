/*
 * Represents a firewall device. Its `parse` loads the device info, fetches the policy text, splits
 * it into config lines and scans those lines for static NAT rules. The scan picks the 8.4 "object
 * network" pair format or the older "static" line format, depending on the version line and on
 * which lines turn up first. VLANs and group policies are read from the same config lines on first
 * request and cached in their lists. Callers get the instance's own lists back, not copies.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.DottedQuadUtils;
import com.privezo.systools.webtools.IPAddress;
import com.privezo.systools.webtools.IPRange;
import com.privezo.systools.webtools.SubnetMask;
import com.rentenor.libmydp.LibMyDP;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.net.util.SubnetUtils;

public class Firewall extends Device {

    /**
     * Pairs an inside range and an outside range that share one mask, so both hold the same number
     * of addresses. Index `i` in one matches index `i` in the other, which `findStaticNAT` relies
     * on.
     */
    public class StaticNATRule {

        private final IPRange insideRange;
        private final IPRange outsideRange;
        private String insideName = null;
        private String outsideName = null;

        /**
         * Turns the prefix length into a dotted mask, so 24 gives 255.255.255.0. `SubnetUtils`
         * throws `IllegalArgumentException` on a malformed address or prefix, before any range is
         * built.
         */
        public StaticNATRule(final IPAddress inside, final IPAddress outside, final int CIDR) throws DottedQuadSyntaxException {
            SubnetUtils utils = new SubnetUtils(inside.toString() + "/" + CIDR);
            SubnetMask mask = new SubnetMask(utils.getInfo().getNetmask());
            this.insideRange = new IPRange(inside, mask);
            this.outsideRange = new IPRange(outside, mask);
            insideRange.setInclusiveHostCount(true);
            outsideRange.setInclusiveHostCount(true);
        }

        public StaticNATRule(final IPAddress inside, final IPAddress outside, final SubnetMask subnetMask) throws DottedQuadSyntaxException {
            this.insideRange = new IPRange(inside, subnetMask);
            this.outsideRange = new IPRange(outside, subnetMask);
            insideRange.setInclusiveHostCount(true);
            outsideRange.setInclusiveHostCount(true);
        }

        /**
         * Two rules are equal when both ranges match and both names match ignoring case. The
         * parsers use this through `contains` to skip duplicate rules.
         */
        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof StaticNATRule)) {
                return false;
            }
            StaticNATRule other = (StaticNATRule) obj;
            if (other.getOutsideRange().equals(this.getOutsideRange()) && other.getInsideRange().equals(this.getInsideRange())) {
                if (this.getInsideName().equalsIgnoreCase(other.getInsideName()) && this.getOutsideName().equalsIgnoreCase(other.getOutsideName())) {
                    return true;
                }
            }
            return false;
        }

        public String getInsideName() {
            return insideName;
        }

        public IPRange getInsideRange() {
            return insideRange;
        }

        public String getOutsideName() {
            return outsideName;
        }

        public IPRange getOutsideRange() {
            return outsideRange;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Only what equals compares, with the names in lower case as equals ignores their case.
            result = prime * result + ((insideName == null) ? 0 : insideName.toLowerCase().hashCode());
            result = prime * result + ((insideRange == null) ? 0 : insideRange.hashCode());
            result = prime * result + ((outsideName == null) ? 0 : outsideName.toLowerCase().hashCode());
            result = prime * result + ((outsideRange == null) ? 0 : outsideRange.hashCode());
            return result;
        }

        public void setInsideName(final String insideName) {
            this.insideName = insideName;
        }

        public void setOutsideName(final String outsideName) {
            this.outsideName = outsideName;
        }

        @Override
        public String toString() {
            // Prints the names, then the outside low address, then the inside low address, then
            // the shared mask.
            return "(" + insideName + "," + outsideName + ") " + outsideRange.getInfo().getLowAddress() + "-" + insideRange.getInfo().getLowAddress() + "::" + insideRange.getSubnetMask();
        }
    }

    public class VLAN {

        private String name;
        private Integer number;

        public VLAN(final String name) {
            this(name, null);
        }

        /**
         * A null number and -1 are both stored as null, meaning no number. `setNumber` stores any
         * value as given.
         */
        public VLAN(final String name, final Integer number) {
            this.name = name;
            if (number == null || number.equals(-1)) {
                this.number = null;
            } else {
                this.number = number;
            }
        }

        public String getName() {
            return name;
        }

        public Integer getNumber() {
            return number;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setNumber(final Integer number) {
            this.number = number;
        }

        @Override
        public String toString() {
            return name + " - " + number;
        }
    }

    /**
     * Holds the policy text one line per entry. `parse` refills it, and the NAT, VLAN and
     * group-policy readers all scan it.
     */
    private final ArrayList<String> config = new ArrayList<String>();
    private final ArrayList<String> groupPolicies = new ArrayList<String>();

    private final ArrayList<StaticNATRule> staticNATRules = new ArrayList<StaticNATRule>();
    private final ArrayList<VLAN> vlans = new ArrayList<VLAN>();

    /**
     * Stays 0 until an "ASA Version" line is met, so the 8.4 format is only tried for lines after
     * that line.
     */
    private double asaVersion = 0;

    public Firewall(final int deviceID, final String ipAddress) {
        super(deviceID, ipAddress, Firewall.class);
    }

    /**
     * Reads lines in pairs: an "object network obj-subnet-" line, then its nat line. It advances
     * by two until a first line lacks that prefix. The inside address comes from the object line
     * and the outside address from the nat line. The prefix length is the object line's last two
     * characters, so "...24" gives /24. The nat line's second token, split on the comma, gives the
     * inside name and then the outside name, with non-alphanumerics stripped. A pair that fails is
     * printed and skipped, and the loop goes on. It stops where no pair is left in the config.
     */
    private void attempt84Parse(int localIndex) {
        // Needs both lines of a pair, so an object line on the last config line is not read.
        while (localIndex + 1 < config.size()) {
            String this_line = config.get(localIndex).trim();
            String next_line = config.get(localIndex + 1).trim();
            if (this_line.contains("object network obj-subnet-")) {
                try {
                    IPAddress outside = DottedQuadUtils.ipAddrsInString(next_line, false)[0];
                    IPAddress inside = DottedQuadUtils.ipAddrsInString(this_line, false)[0];
                    StaticNATRule rule = new StaticNATRule(inside, outside, Integer.parseInt(this_line.substring(this_line.length() - 2)));
                    String[] environments = next_line.trim().split("\\s+")[1].split(",");
                    rule.setInsideName(environments[0].replaceAll("[^A-Za-z0-9]", ""));
                    rule.setOutsideName(environments[1].replaceAll("[^A-Za-z0-9]", ""));
                    // Drops a rule equal to one already kept, by ranges and case-insensitive
                    // names.
                    if (!this.staticNATRules.contains(rule)) {
                        this.staticNATRules.add(rule);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
            localIndex += 2;
        }
    }

    /**
     * Reads consecutive lines starting with "static" and stops at the first line that doesn't.
     * Only lines holding exactly two addresses are used: the first is outside and the second
     * inside. In the second token, element 0 becomes the outside name and element 1 the inside
     * name, so "(a,b)" gives outside "a" and inside "b". This is the opposite order to the 8.4
     * path. It also stops at the end of the config.
     */
    private void attemptParse(int localIndex) {
        while (localIndex < config.size()) {
            String this_line = config.get(localIndex).trim();
            if (this_line.startsWith("static")) {
                try {
                    IPAddress[] ip = DottedQuadUtils.ipAddrsInString(this_line, true);
                    // A "static" line with any other number of addresses is skipped, but the scan
                    // goes on to the next line.
                    if (ip.length == 2) {
                        IPAddress outside = ip[0];
                        IPAddress inside = ip[1];
                        // Uses the first mask found in the line for both ranges.
                        SubnetMask subnetMask = DottedQuadUtils.masksInString(this_line, false)[0];
                        StaticNATRule rule = new StaticNATRule(inside, outside, subnetMask);
                        String[] outsideInside = this_line.split("\\s+")[1].split(",");
                        rule.setInsideName(outsideInside[1].replaceAll("[^A-Za-z0-9]", ""));
                        rule.setOutsideName(outsideInside[0].replaceAll("[^A-Za-z0-9]", ""));
                        if (!this.staticNATRules.contains(rule)) {
                            this.staticNATRules.add(rule);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
            localIndex++;
        }
    }

    public ArrayList<String> getConfig() {
        return config;
    }

    /**
     * Cached only once something is found, so a config with no matching lines is scanned again on
     * each call. For example, "group-policy Sales internal" gives "Sales", added once even if
     * repeated.
     */
    public ArrayList<String> getGroupPolicies() {
        if (!groupPolicies.isEmpty()) {
            return groupPolicies;
        }
        for (String line : config) {
            line = line.trim();
            if (line.startsWith("group-policy")) {
                if (line.endsWith("internal")) {
                    line = line.replaceAll("group-policy", "").replaceAll("internal", "").trim();
                    if (!groupPolicies.contains(line)) {
                        groupPolicies.add(line);
                    }
                }
            }
        }
        return groupPolicies;
    }

    public ArrayList<StaticNATRule> getStaticNATRules() {
        return staticNATRules;
    }

    /**
     * Walks the config until a line containing "object-group". An indented "vlan N" line sets the
     * number and moves the index on, so the next line is checked for "nameif" in the same pass.
     * For example, " vlan 10" then " nameif inside" gives VLAN "inside" - 10. Any entry is cached,
     * and later calls return it without scanning.
     */
    public ArrayList<VLAN> getVLANs() {
        if (!vlans.isEmpty()) {
            return vlans;
        }
        for (int i = 0; i < config.size(); i++) {
            final String line = config.get(i);
            String vlanName = "";
            Integer vlanNumber = null;

            // `matches` needs the whole untrimmed line to fit, including leading whitespace, so an
            // unindented or trailing-space "vlan 10" is not taken.
            if (line.matches("\\s+vlan\\s+\\d+")) {
                if (!line.contains("outside")) {
                    vlanNumber = Integer.parseInt(line.replaceAll("vlan", "").trim());
                    i++;
                }
            }

            final String line2 = config.get(i);
            // With no vlan line just before it, this checks the current line itself, so a lone
            // "nameif" line gives a VLAN with a name and no number.
            if (line2.matches("\\s+nameif\\s+.+")) {
                if (!line2.contains("outside")) {
                    vlanName = line2.replaceAll("nameif", "").trim();
                }
            }

            // A VLAN is kept when either part was found. A missing name is stored as "".
            if (!vlanName.isEmpty() || vlanNumber != null) {
                vlans.add(new VLAN(vlanName, vlanNumber));
            }
            if (line2.contains("object-group")) {
                break;
            }
        }
        return vlans;
    }

    @Override
    protected void parse() throws LibMyDP.Auth.UndefinedCookieException {
        // The device info is set before the policy is fetched with `this`. `config` is cleared
        // before it is refilled, so parsing again does not duplicate lines.
        super.setDeviceInfo(LibMyDP.Request.getFirewallInfo(super.getPublicIP()));
        String[] configLines = LibMyDP.Request.getFirewallPolicy(this).split("\n");
        config.clear();
        Collections.addAll(config, configLines);
        parseStaticNATRules();
    }

    /**
     * Clears the old rules, then looks for the first line that starts a NAT block and hands that
     * index to one parser. The `break` after each hand-off means only that first block of rules is
     * read.
     */
    private void parseStaticNATRules() {
        staticNATRules.clear();
        for (int i = 0; i < config.size(); i++) {
            // Stops one line early, since each step also reads the following line.
            if (i + 1 == config.size()) {
                break;
            }
            String this_line = config.get(i).trim();
            String next_line = config.get(i + 1).trim();
            if (this_line.startsWith("ASA Version")) {
                // Takes the first three characters of the token after "Version", so "ASA Version
                // 8.4(2)" gives 8.4, also when a context marker such as "<context>" follows it.
                asaVersion = Double.parseDouble(this_line.split("\\s+")[2].substring(0, 3));
            }
            // Needs the version line to come earlier in the config. Otherwise `asaVersion` is
            // still 0 and the object-network pairs are passed over.
            if (asaVersion >= 8.4 && this_line.contains("object network obj-subnet-") && next_line.contains("nat")) {
                attempt84Parse(i);
                break;
            }
            if (this_line.startsWith("static")) {
                attemptParse(i);
                break;
            }
        }
    }
}
