#!/usr/bin/env bash
# Stand-in for a printer: Debian's CUPS with the cups-pdf printer "PDF" as the default, which writes each print job as a PDF file in ~/PDF.
set -euo pipefail
if ! command -v cupsd > /dev/null || ! command -v lpr > /dev/null || [ ! -e /usr/lib/cups/backend/cups-pdf ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y cups cups-bsd printer-driver-cups-pdf
fi
running() {
	[ "$(lpstat -r 2> /dev/null)" = "scheduler is running" ]
}
if ! running; then
	cupsd
	for i in $(seq 30); do
		running && break
		sleep 1
	done
fi
lpadmin -p PDF -v cups-pdf:/ -E -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF
